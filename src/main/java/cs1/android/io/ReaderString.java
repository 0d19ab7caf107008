/*
 * Keypad dialog reader that accepts any text and returns it unchanged as a String.
 */
package cs1.android.io;

import cs1.android.core.State;

public class ReaderString extends ReaderKeypad
{
	public ReaderString(State state, String prompt)
	{
		super(state, prompt);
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
}
