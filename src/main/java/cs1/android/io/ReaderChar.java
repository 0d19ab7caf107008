package cs1.android.io;

import android.text.Editable;
import android.text.TextWatcher;

import cs1.android.core.State;

public class ReaderChar extends ReaderKeypad
{
	public ReaderChar(State s, String prompt)
	{
		super(s, prompt);
		
		this.keypadView.addTextChangedListener(new TextWatcher()
		{
			private boolean shouldClear = false;
			
			@Override
			public void beforeTextChanged(CharSequence str, int start, int count, int after)
			{
			}
			
			@Override
			public void onTextChanged(CharSequence cs, int start, int before, int count)
			{
				String contents = cs.toString();
				
				// If it contains a newline (if the char input came from a keyboard), submit it when it's a single character...
				if(contents.contains("\n"))
				{
					// Two characters allows "x\n". A lone "\n" also passes here and in isValid,
					// and converts to '\n'. The dialog closes as after the keypad's action, so the
					// next reader's dialog doesn't show this one again.
					if(contents.length() <= 2)
					{
						putText(contents);
						dismissDialog();
					}
					else
					{
						// Clearing is deferred to afterTextChanged, where changing the Editable is
						// allowed.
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
		// Either a single character, or a character followed by a newline.
		return input.length() == 1 || (input.length() == 2 && input.charAt(1) == '\n');
	}
	
	@Override
	public Object convert(String input)
	{
		// Any trailing newline is ignored.
		return Character.valueOf(input.charAt(0));
	}
}
