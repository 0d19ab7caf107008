package cs1.android.io;

import android.os.Looper;
import android.view.KeyEvent;
import android.widget.EditText;
import android.widget.TextView;

import cs1.android.core.State;

public class ReaderKeypad extends Reader
{
	protected EditText keypadView;
	
	public ReaderKeypad(State state, String prompt)
	{
		super(state);
		
		setPrompt(prompt);
		setupKeypad();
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

	protected void setupKeypad()
	{
		// Makes repeated calls harmless; the constructor calls it once.
		if(this.keypadView != null)
		{
			return;
		}

		// Create a Looper for the current thread if it doesn't have one yet.
		if(Looper.myLooper() == null)
		{
			Looper.prepare();
		}

		this.keypadView = new EditText(this.context);
		this.keypadView.setOnEditorActionListener(new TextView.OnEditorActionListener()
		{
			public boolean onEditorAction(TextView keypadView, int actionId, KeyEvent event)
			{
				// Empty text or an already dismissed dialog submits nothing. Returning true
				// consumes the action either way.
				if(dialog == null || keypadView.getText().length() == 0)
				{
					// Nothing to submit.
				}
				else
				{
					try
					{
						// Queues the raw text, newline included if present; an interrupt here is
						// only logged.
						state.dialogText.put(keypadView.getText().toString());
					}
					catch(InterruptedException e)
					{
						e.printStackTrace();
					}
					
					// An invalid entry is refused, and the dialog stays for the next one.
					if(isValid(keypadView.getText().toString()))
					{
						dismissDialog();
					}
				}
				return true;
			}
		});
		
		this.builder.setView(this.keypadView);
	}
}
