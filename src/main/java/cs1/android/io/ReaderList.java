/*
 * Dialog offering a fixed list of choices: tapping one puts that item's text on the state's dialog
 * queue and dismisses the dialog, so getInput returns the chosen string unchanged. Integer, Float
 * and Long arrays are turned into strings first through toStringArray.
 */
package cs1.android.io;

import android.content.DialogInterface;

import cs1.android.core.State;

public class ReaderList extends Reader
{
	public ReaderList(State s, String prompt, String[] items)
	{
		super(s);
		setPrompt(prompt);
		loadItems(items);
	}
	public ReaderList(State s, String prompt, Integer[] items)
	{
		this(s, prompt, toStringArray(items));
	}
	public ReaderList(State s, String prompt, Float[] items)
	{
		this(s, prompt, toStringArray(items));
	}
	public ReaderList(State s, String prompt, Long[] items)
	{
		this(s, prompt, toStringArray(items));
	}
	
	@Override
	public boolean isValid(String input)
	{
		return true;
	}
	
	@Override
	public Object convert(String input)
	{
		return input;
	}
	
	public void loadItems(String[] items)
	{
		this.builder.setItems(items, new DialogInterface.OnClickListener()
		{
			public void onClick(DialogInterface d, int pos)
			{
				try
				{
					// The text is read back from the dialog's list view at the tapped position, so
					// it equals the string given to setItems; dialog was set by show before any
					// tap can happen.
					state.dialogText.put((String)dialog.getListView().getItemAtPosition(pos));
				}
				catch(InterruptedException e)
				{
					e.printStackTrace();
				}
				
				dismissDialog();
			}
		});
	}
	public void loadItems(Integer[] numbers)
	{
		loadItems(toStringArray(numbers));
	}
	public void loadItems(Float[] numbers)
	{
		loadItems(toStringArray(numbers));
	}
	/**
	 * Each element must be non-null, since it is converted with its own toString.
	 */
	public static <E> String[] toStringArray(E[] numbers)
	{
		String[] strArr = new String[numbers.length];
		
		for(int i = 0; i < numbers.length; i++)
		{
			strArr[i] = numbers[i].toString();
		}
		
		return strArr;
	}
	
}
