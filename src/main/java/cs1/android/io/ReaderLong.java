/*
 * Keypad dialog reader for long values: a signed keypad without decimals, and text counts as valid
 * only when Long.parseLong succeeds, so out-of-range numbers are refused.
 */
package cs1.android.io;

import android.text.InputType;

import cs1.android.core.State;

public class ReaderLong extends ReaderKeypad
{
	public ReaderLong(State state, String prompt)
	{
		super(state, prompt);
		this.keypadView.setInputType(InputType.TYPE_CLASS_NUMBER | InputType.TYPE_NUMBER_FLAG_SIGNED);
	}
	
	@Override
	public boolean isValid(String input)
	{
		try
		{
			Long.parseLong(input);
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
		return Long.parseLong(input);
	}
}
