package cs1.android.io;

import android.text.Editable;
import android.text.TextWatcher;

import cs1.android.core.State;

public class ReaderBoolean extends ReaderKeypad
{
	public ReaderBoolean(State s, String prompt)
	{
		super(s, prompt);
		
		// A keyboard Enter inserts a newline. A newline submits the text and closes the dialog if it
		// is a valid boolean, otherwise it flags a clear. The Editable may be changed in
		// afterTextChanged but not in onTextChanged.
		this.keypadView.addTextChangedListener(new TextWatcher()
		{
			boolean shouldClear = false;
			
			@Override
			public void beforeTextChanged(CharSequence charSequence, int start, int count, int after)
			{
			}
			
			@Override
			public void onTextChanged(CharSequence charSequence, int start, int before, int count)
			{
				String contents = charSequence.toString().toLowerCase();
				
				System.out.println("onTextChanged(): input = " + contents);
				
				// If it contains a newline (if the input came from a keyboard), submit it when it's a valid boolean...
				if(contents.contains("\n"))
				{
					contents = contents.replace("\n", "");
					
					if(isValid(contents))
					{
						putText(contents);
						dismissDialog();
					}
					else
					{
						shouldClear = true;
					}
				}
			}
			
			@Override
			public void afterTextChanged(Editable editable)
			{
				if(shouldClear)
				{
					editable.clear();
					shouldClear = false;
				}
			}
		});
	}
	
	@Override
	public boolean isValid(String input)
	{
		// Case-insensitive and newline-tolerant, so "TRUE\n" is valid.
		input = input.toLowerCase().replace("\n", "");
		return input.equals("false") || input.equals("true");
	}
	
	@Override
	public Object convert(String input)
	{
		// Returns the text, so callers get a String such as "true", not a Boolean.
		return input;
	}
}
