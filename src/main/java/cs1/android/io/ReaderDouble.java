/*
 * Keypad dialog reader for doubles: it shows a signed decimal number keypad, accepts text only
 * when Double.parseDouble succeeds, and converts it with that same parse.
 */
package cs1.android.io;

import android.text.InputType;

import cs1.android.core.State;

public class ReaderDouble extends ReaderKeypad
{
	public ReaderDouble(State state, String prompt)
	{
		super(state, prompt);
		this.keypadView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	
	@Override
	public boolean isValid(String input)
	{
		try
		{
			Double.parseDouble(input);
		}
		catch(Exception ex)
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public Object convert(String input)
	{
		return Double.parseDouble(input);
	}
}
