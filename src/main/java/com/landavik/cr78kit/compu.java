/*
 * Shows the compu layout, whose single button starts the activity registered for the
 * "com.landavik.cr78kit.WORDS" action and plays a click sound; one MediaPlayer, created in
 * onCreate, serves every click and is released in onDestroy.
 */
package com.landavik.cr78kit;

import android.app.Activity;
import android.content.Intent;
import android.media.MediaPlayer;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;

public class compu extends Activity {
    private MediaPlayer mpButtonClick;
	
    @Override
    protected void onCreate(Bundle savedInstanceState) {
        super.onCreate(savedInstanceState);
        setContentView(R.layout.compu);
        
         mpButtonClick = MediaPlayer.create(this, R.raw.bsound1);
        
		 final Button button = findViewById(R.id.btn);

		 button.setOnClickListener(new View.OnClickListener() {
		
				public void onClick(View v) {
				
					 // The activity is chosen by its action string rather than by class.
					 Intent intent = new Intent("com.landavik.cr78kit.WORDS");
					 startActivity(intent);
					 
					 mpButtonClick.start();
					 
				}
	
			});
        
    }

    @Override
    protected void onDestroy() {
        if (mpButtonClick != null) mpButtonClick.release();
        super.onDestroy();
    }
	
}
