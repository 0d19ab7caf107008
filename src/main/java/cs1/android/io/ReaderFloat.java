/*
 * Keypad dialog reader for floats with a signed decimal keypad; only a NumberFormatException from
 * Float.parseFloat marks text as invalid, and valid text converts to a Float.
 */
package cs1.android.io;

import android.text.InputType;

import cs1.android.core.State;

public class ReaderFloat extends ReaderKeypad
{
	public ReaderFloat(State s, String prompt)
	{
		super(s, prompt);
		this.keypadView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED | InputType.TYPE_NUMBER_FLAG_DECIMAL);
	}
	
	@Override
	public boolean isValid(String input)
	{
		boolean isValid = true;
		
		try
		{
			Float.parseFloat(input);
		}
		catch(NumberFormatException nfe)
		{
			isValid = false;
		}
		
		return isValid;
	}
	
	@Override
	public Object convert(String input)
	{
		return Float.parseFloat(input);
	}
}
