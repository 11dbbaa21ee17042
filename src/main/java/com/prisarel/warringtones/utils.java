/*
 * Holds app-wide state shared with MainActivity: the activity context, the single MediaPlayer and
 * its play/stop state. It also holds helpers that copy a bundled asset to disk and register a copy
 * as the default ringtone. SetRingtone builds on ExtractFromAssets, using filesPath as the target.
 * mainContext must be set before either helper runs, since both use it for assets, the content
 * resolver and toasts.
 */
package com.prisarel.warringtones;

import android.content.ContentValues;
import android.content.Context;
import android.media.MediaPlayer;
import android.media.RingtoneManager;
import android.net.Uri;
import android.provider.MediaStore;
import android.widget.Toast;

import java.io.BufferedOutputStream;
import java.io.File;
import java.io.FileOutputStream;
import java.io.InputStream;

class utils 
{
	public static Context mainContext;
	public static MediaPlayer mPlayer;
	/**
	 * Holds ST_STOP or ST_PLAY; MainActivity's handlers decide whether a tap plays or stops from
	 * it.
	 */
	public static int mpState = utils.ST_STOP;
	public static final int ST_STOP = 1;
	public static final int ST_PLAY = 2;
	public static final boolean CLEAR_TEMP_ON_EXIT = false;
	/**
	 * Folder for the lasting copies that SetRingtone registers with the media store.
	 */
	public static String filesPath = "/sdcard/ringtones";
	
	public void Init()
	{
		
	}

	// Copies an asset into a temp file (folder == null) or into the given folder; returns the path or null on failure
	public static String ExtractFromAssets(String name, String folder)
	{
		String localfile = null;
		try 
		{
			if (folder == null)
			{
				// The temp file gets a unique name that starts with "~ringer" and ends with ".mp3"
				// in java.io.tmpdir; ClearTempFiles matches that prefix.
				localfile = File.createTempFile("~ringer", ".mp3").getAbsolutePath();
			}else
			{
				// The substring keeps the leading slash. For example, "ringtones/a.mp3" with
				// folder "/sdcard/ringtones" gives "/sdcard/ringtones//a.mp3", which File resolves
				// to the same file.
				localfile = folder +"/"+ name.substring(name.lastIndexOf("/"));
			}
			
			File localFile = new File(localfile);			
			// If the delete fails, nothing is copied, yet the path is still returned.
			if (localFile.exists()) localFile.delete();
			if (!localFile.exists())
			{
				InputStream is = mainContext.getApplicationContext().getAssets().open(name);
				BufferedOutputStream bos = new BufferedOutputStream(new FileOutputStream(localfile));		
				byte[] buffer = new byte[10000];				
				// Copies in chunks of up to 10000 bytes, until read returns -1 at the end of the
				// asset.
				for (int read = is.read(buffer, 0, 10000);read > 0;read = is.read(buffer, 0, 10000))
				{
					bos.write(buffer,0,read);
				}
				is.close();
				bos.close();
				
			}
		}catch (Exception e) 
		{
			// Any failure, including a missing asset or an unwritable target, yields null for
			// callers to check.
			localfile = null;				
		}		
		return localfile;
	}
	
	public static void SetRingtone(String newfile)
	{
	    try 
	    {
	    	File folder = new File(filesPath);
	    	if (folder.exists() == false) folder.mkdirs();
	    	    String rFile = ExtractFromAssets("ringtones/"+newfile, filesPath);
	    	    if (rFile == null || rFile.equals(""))
	    	    {
	    	    	Toast.makeText(mainContext, "Error extracting file!", Toast.LENGTH_SHORT).show();	    	    	
	    	    }else
	    	    {	    			                
	    	        	File ringtoneFile = new File(rFile);

	    	            ContentValues values = new ContentValues();
	    	            values.put(MediaStore.MediaColumns.DATA, ringtoneFile.getAbsolutePath());
	    	            // The title is the file name without its extension, e.g. "a.mp3" becomes
	    	            // "a".
	    	            values.put(MediaStore.MediaColumns.TITLE, ringtoneFile.getName().substring(0, ringtoneFile.getName().lastIndexOf('.')));
	    	            values.put(MediaStore.MediaColumns.SIZE, ringtoneFile.length());
	    	            values.put(MediaStore.MediaColumns.MIME_TYPE, "audio/mp3");
	    	            values.put(MediaStore.Audio.AudioColumns.ARTIST, "");
	    	            values.put(MediaStore.Audio.AudioColumns.DURATION, 0);
	    	            values.put(MediaStore.Audio.AudioColumns.IS_RINGTONE, true);
	    	            values.put(MediaStore.Audio.AudioColumns.IS_NOTIFICATION, true);
	    	            values.put(MediaStore.Audio.AudioColumns.IS_ALARM, true);
	    	            values.put(MediaStore.Audio.AudioColumns.IS_MUSIC, false);
	    	            // Picks the internal or external audio table from the file's location.
	    	            Uri uri = MediaStore.Audio.Media.getContentUriForPath(ringtoneFile.getAbsolutePath());  	            
	    	            Uri resultingUri = mainContext.getContentResolver().insert(uri, values);   	            
	    	            // A null result is turned into an exception, so the catch below reports it
	    	            // in the same toast.
	    	            if (resultingUri == null) throw new Exception("the media store refused " + ringtoneFile.getName());
	    	            // Makes the new media entry the phone's default ringtone.
	    	            RingtoneManager.setActualDefaultRingtoneUri(mainContext, RingtoneManager.TYPE_RINGTONE, resultingUri); 	            
	    	            Toast.makeText(mainContext, "Ringtone set successfuly.", Toast.LENGTH_SHORT).show();
	    	    }    	    
	    } catch (Exception e) 
	    {
	    	Toast.makeText(mainContext, "Error setting ringtone: " + e.getMessage(), Toast.LENGTH_LONG).show();  
	    }
	}

	public static void ClearTempFiles()
	{
        String tempdir = System.getProperty("java.io.tmpdir");
        File tempFolder = new File(tempdir);	        
        File[] files = tempFolder.listFiles();
        for (int i = 0;i < files.length;i++)
        {
        	// Only files whose names carry ExtractFromAssets' temp prefix are deleted.
        	if (files[i].getName().startsWith("~ringer"))
        	{
        		files[i].delete();
        	}
        }
	}
}
