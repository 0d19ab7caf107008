/*
 * Keypad dialog reader for int values: a signed keypad without decimals, and text counts as valid
 * only when Integer.parseInt succeeds, so out-of-range numbers are refused.
 */
package cs1.android.io;

import android.text.InputType;

import cs1.android.core.State;

public class ReaderInt extends ReaderKeypad
{
	public ReaderInt(State s, String prompt)
	{
		super(s, prompt);
		this.keypadView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
	}
	
	@Override
	public boolean isValid(String input)
	{
		try
		{
			Integer.parseInt(input);
		}
		catch(NumberFormatException nfe)
		{
			return false;
		}
		
		return true;
	}
	
	@Override
	public Object convert(String input)
	{
		return Integer.parseInt(input);
	}
}
