/*
 * Loads named files from the app's assets as text, a Bitmap or audio samples, or plays one with a
 * MediaPlayer; every IOException becomes an IllegalArgumentException carrying the name and the
 * cause.
 */
package cs1.android.core;

import android.app.Activity;
import android.content.res.AssetFileDescriptor;
import android.graphics.Bitmap;
import android.graphics.BitmapFactory;
import android.media.MediaPlayer;

import cs1.android.audio.AudioUtils;

import java.io.IOException;
import java.io.InputStream;
import java.util.Scanner;

/**
 * Reads the files in the app's assets/ folder.
 */
public class AssetManager
{
	public static String loadText(String name, Activity activity)
	{
		// Try-with-resources closes the Scanner and the asset stream under it on every path; an
		// empty asset has no token, so hasNext is false and empty text comes back instead of next
		// throwing.
		try (Scanner scanner = new Scanner(activity.getAssets().open(name), "UTF-8"))
		{
			// \A matches only at the start, so the one token is the whole text.
			return scanner.useDelimiter("\\A").hasNext() ? scanner.next() : "";
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("No asset " + name, e);
		}
	}

	public static Bitmap loadImage(String name, Activity activity)
	{
		try (InputStream is = activity.getAssets().open(name))
		{
			// decodeStream returns null for data it can't decode, so callers may get null.
			return BitmapFactory.decodeStream(is);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("No asset " + name, e);
		}
	}

	/**
	 * The samples of a WAV asset: the bytes after its 44-byte header.
	 */
	public static int[] loadAudio(String name, Activity activity)
	{
		try (InputStream is = activity.getAssets().open(name))
		{
			return AudioUtils.loadAudio(is);
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("No asset " + name, e);
		}
	}

	public static void playAudio(String name, Activity activity)
	{
		try (AssetFileDescriptor afd = activity.getAssets().openFd(name))
		{
			MediaPlayer player = new MediaPlayer();
			player.setDataSource(afd.getFileDescriptor(), afd.getStartOffset(), afd.getLength());
			// prepare blocks until the file is ready; start then returns while the sound plays on.
			player.prepare();
			player.start();
			// The player is released only when playback completes.
			player.setOnCompletionListener(new MediaPlayer.OnCompletionListener()
			{
				public void onCompletion(MediaPlayer mp)
				{ mp.release(); }
			});
		}
		catch (IOException e)
		{
			throw new IllegalArgumentException("No asset " + name, e);
		}
	}
}
