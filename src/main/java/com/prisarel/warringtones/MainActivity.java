/*
 * Lets the user browse the audio files bundled under the "ringtones" asset folder, preview one,
 * and make it the phone's ringtone. onCreate reads the asset list, wires the views, and selects
 * index 0. SelectRingtone copies the chosen asset to a temp file whose path, kept in currentFile,
 * is what the play button hands to the shared player. Playback state lives in static fields of
 * utils, which the button handlers and the completion listener read and write.
 */
package com.prisarel.warringtones;

import android.app.Activity;
import android.content.Intent;
import android.content.res.AssetManager;
import android.media.MediaPlayer;
import android.net.Uri;
import android.os.Bundle;
import android.view.View;
import android.widget.Button;
import android.widget.ImageButton;
import android.widget.TextView;
import android.widget.Toast;

import java.io.File;
import java.io.IOException;

public class MainActivity extends Activity 
{  	
    
	TextView TextView01;
	ImageButton Banner;	
    String[] ringtonesList;  
    /**
     * Index into ringtonesList of the shown ringtone; the next and previous handlers keep it
     * within 0..length-1.
     */
    int current = 0;
    String currentFile,previousFile;    
    TextView nameRT;
    ImageButton playRT;
    ImageButton prevRT;
    ImageButton nextRT;
    Button setRT;
    public void onCreate(Bundle savedInstanceState) 
    {
        super.onCreate(savedInstanceState);       
        MakeRingtonesList();
        setContentView(R.layout.main);
        // Must come before SelectRingtone, because ExtractFromAssets opens assets through
        // utils.mainContext.
        utils.mainContext = this;
        previousFile = "";
        currentFile = "";        
        utils.mPlayer = new MediaPlayer();                
        utils.mPlayer.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
        {        	
			// When a preview ends on its own, the state and icon go back to stop, so the next tap
			// plays again instead of trying to stop.
			@Override
			public void onCompletion(MediaPlayer mp)
			{
				utils.mpState = utils.ST_STOP;
				playRT.setImageResource(R.drawable.play);				
			}
		});
        utils.mpState = utils.ST_STOP;
        nameRT = (TextView)findViewById(R.id.nameRT);
        playRT = (ImageButton)findViewById(R.id.playRT);
        prevRT = (ImageButton)findViewById(R.id.prevRT);
        nextRT = (ImageButton)findViewById(R.id.nextRT);
        setRT = (Button)findViewById(R.id.setRT);
        Banner = (ImageButton)findViewById(R.id.Banner);
        // Needs at least one asset in the list; an empty or null ringtonesList makes this index
        // fail.
        SelectRingtone(current);
        
        nextRT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Playback is stopped first because SelectRingtone deletes the temp file being
				// played.
				if (utils.mpState == utils.ST_PLAY)
				{
					StopPlaying();
				}
				current++;							
				// Wraps around, e.g. with 3 ringtones current 2 becomes 3, then 0.
				if (current >= ringtonesList.length)
				{
					current = 0;
				}
				SelectRingtone(current);				
			}
		});
        prevRT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				if (utils.mpState == utils.ST_PLAY)
				{
					StopPlaying();
				}
				current--;				
				// Wraps backwards, e.g. with 3 ringtones current 0 becomes 2.
				if (current < 0)
				{
					current = ringtonesList.length - 1;
				}
				SelectRingtone(current);
			}
		});
        playRT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v){
				if (utils.mpState == utils.ST_STOP)
				{
					StartPlaying(currentFile);
				}else if (utils.mpState == utils.ST_PLAY)
				{
					StopPlaying();
				}
			}
		});
        setRT.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				// Extracts the asset again into utils.filesPath rather than reusing the temp copy,
				// which is deleted on the next selection.
				utils.SetRingtone(ringtonesList[current]);				
			}
		});                
        Banner.setOnClickListener(new View.OnClickListener() {
			@Override
			public void onClick(View v) {
				Uri myUri = Uri.parse("http://market.android.com/details?id=com.prisarel.spyoid");
                Intent myIntent = new Intent(Intent.ACTION_VIEW, myUri);                
                startActivity(myIntent);
			}
		});
    }    
    
    public void StartPlaying(String name)
    {
    	try {
    		// reset returns the player to its idle state, so a new data source can be set after an
    		// earlier play or stop.
    		utils.mPlayer.reset();
            utils.mPlayer.setDataSource(name);
            utils.mPlayer.prepare();
            utils.mPlayer.start();
    		utils.mpState = utils.ST_PLAY;
        	playRT.setImageResource(R.drawable.stop);
        } catch (Exception e) {
        	e.printStackTrace();
        	Toast.makeText(this, "Can't play file. Error: "+e.getMessage(), Toast.LENGTH_LONG).show();
        }
    	
    }
    public void StopPlaying()
    {
   		try
        {
        	utils.mPlayer.stop();
        	utils.mpState = utils.ST_STOP;
        	playRT.setImageResource(R.drawable.play);
        } catch (Exception e) {
        	e.printStackTrace();
        }
    }
        
    // Deletes the previously extracted temp file; a negative index only cleans up
    public void SelectRingtone(int r)
    {
    	if (currentFile != null && !currentFile.equals(""))
		{
			File tempFile = new File(currentFile);
			tempFile.delete();
		}
    	// A name without a dot makes the substring call below throw.
    	if (r >= 0)
        {
    		currentFile = utils.ExtractFromAssets("ringtones/"+ringtonesList[r], null);
        	nameRT.setText(ringtonesList[r].substring(0, ringtonesList[r].lastIndexOf('.')));                		    		
        }
    }
   
   public void MakeRingtonesList()
   {
	   AssetManager am = getResources().getAssets();
	   try {
		   // On IOException ringtonesList stays null.
		   ringtonesList = am.list("ringtones");
	   } catch (IOException e) {
		   e.printStackTrace();
	   }
   }
   
   @Override
   public void onDestroy()
   {
	   super.onDestroy();
	   utils.mPlayer.release();	   	   
	   // The negative index only deletes the last temp file without extracting another.
	   SelectRingtone(-1);
   }
}
