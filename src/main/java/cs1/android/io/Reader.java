package cs1.android.io;

import android.app.AlertDialog;
import android.content.Context;
import android.content.res.Configuration;
import android.view.ViewGroup;
import android.view.Window;

import cs1.android.bluetooth.BluetoothManager;
import cs1.android.core.Shared;
import cs1.android.core.State;

import java.util.Vector;

/**
 * This class implements the basics of an AlertDialog. Child classes simply override {@code isValid(String)} and {@code convert(String)} for input validation and casting. The children of this class simply specify the input type (eg. int, String, float, etc.), which then pops up with a keypad for that type, and, when submitted, performs validation and conversion.
 */
public abstract class Reader
{
	/**
	 * Shared by all Readers. Every access in show() synchronizes on the list itself.
	 */
	protected static Vector<AlertDialog> dialogsList = new Vector<AlertDialog>();
	protected AlertDialog.Builder builder;
	protected AlertDialog dialog;
	protected Context context;
	protected State state;
	
	/**
	 * The builder is created here so setPrompt and subclasses can configure it before show().
	 */
	public Reader(State s)
	{
		this.context = Shared.uiThread;
		this.builder = new AlertDialog.Builder(this.context);
		this.state = s;
	}
	
	/**
	 * Displays the dialog on the UI thread.
	 */
	public void show()
	{
		// Dialog work must run on the UI thread, so show() returns before the dialog exists or
		// appears.
		Shared.uiThread.runOnUiThread(new Runnable()
		{
			@Override
			public void run()
			{
				dialog = builder.create();
				dialog.setCanceledOnTouchOutside(false);
				
				Window win = dialog.getWindow();
				win.setGravity(state.gravity);
				
				synchronized(dialogsList)
				{
					// Keeps one visible dialog by dismissing the first listed one before adding
					// this one.
					if(!dialogsList.isEmpty())
					{
						dialogsList.get(0).dismiss();
					}

					dialogsList.add(dialog);
					dialog.show();
				}
				
				// On an emulated device, stretch the dialog across the screen.
				if(BluetoothManager.isEmulated && Shared.orientation == Configuration.ORIENTATION_LANDSCAPE)
				{
					win.setLayout(Shared.getWidth(), ViewGroup.LayoutParams.WRAP_CONTENT);
				}
				else if(BluetoothManager.isEmulated && Shared.orientation == Configuration.ORIENTATION_PORTRAIT)
				{
					win.setLayout(ViewGroup.LayoutParams.WRAP_CONTENT, Shared.getHeight());
				}

				synchronized(dialogsList)
				{
					if(!dialogsList.isEmpty())
					{
						dialogsList.get(0).show();
					}
				}
			}
		});
	}
	
	/**
	 * Child classes use this method to pass the user's text input to the state's internal queue.
	 * 
	 * @param text - A {@code String} retrieved from the {@code builder}'s input method (eg. button {@code onClick(View)} or {@code OnEditorActionListener.onEditorAction(TextView, int, KeyEvent)}).
	 */
	protected void putText(String text)
	{
		// An interrupt while queuing ends the process.
		try
		{
			state.dialogText.put(text);
		}
		catch(InterruptedException ie)
		{
			ie.printStackTrace();
			System.exit(0);
		}
	}
	
	/**
	 * Takes the user's input from the internal queue of {@code State}, validates it (see {@code isValid}), then returns it (of type {@code String}).
	 * 
	 * @return A {@code String} object representation of the user's dialog input.
	 */
	protected String takeText()
	{
		// Entries that fail isValid are dropped, and the next entry is taken instead.
		try
		{
			String input = state.dialogText.take();
			
			while(!isValid(input))
			{
				input = state.dialogText.take();
			}
			
			return input;
		}
		catch(InterruptedException ie)
		{
			ie.printStackTrace();
			System.exit(0);
		}
		return null;
	}
	
	/**
	 * First takes the user's input from the internal queue of {@code State}, then validates and converts it by using {@code takeText(), isValid(), and convert()}, respectively.
	 * 
	 * @return The user's dialog input, converted by {@code convert(String)}.
	 */
	public Object getInput()
	{	
		// convert only ever receives text that passed isValid.
		String input = takeText();
		return convert(input);
	}
	
	/**
	 * Validates input.
	 * 
	 * @param input - A {@code String} retrieved from the {@code builder}'s input method (eg. button {@code onClick(View)} or {@code OnEditorActionListener.onEditorAction(TextView, int, KeyEvent)}).
	 */
	public abstract boolean isValid(String input);
	
	/**
	 * Converts the user input into it's appropriate type for the child class description (eg. {@code Integer, Float, String, char}).
	 * 
	 * @param input - A {@code String} retrieved from the {@code builder}'s input method (eg. button {@code onClick(View)} or {@code OnEditorActionListener.onEditorAction(TextView, int, KeyEvent)}).
	 */
	public abstract Object convert(String input);
	
	/**
	 * Sets the prompt/title of the {@code Reader} dialog.
	 * 
	 * @param prompt - {@code String} specifying the title/prompt of the dialog.
	 */
	public void setPrompt(String prompt)
	{
		this.builder.setTitle(prompt);
	}
	
	/**
	 * Requires a prior show(), otherwise dialog is null. Nulling it makes the keypad's editor
	 * listener ignore further submits.
	 */
	protected void dismissDialog()
	{
		this.dialog.dismiss();
		dialogsList.remove(this.dialog);
		this.dialog = null;
	}
}
