package cs1.android.csv;

/**
 * Inclusive integer range with a step. The public constructor requires start <= end and step >= 1.
 */
public class Range
{
	private static final String TAG = Range.class.getName();
	
	private int start;
	private int end;
	private int step;
	
	/**
	 * fromStringImpl sets fields directly, so parsed ranges skip the constructor's start <= end
	 * check; it checks the step itself.
	 */
	private Range()
	{
		this(0,0,1);
	}
	public Range(int start, int end, int step)
	{
		this.start = start;
		this.end = end;
		this.step = step;
		
		if(start > end)
		{
			throw new IllegalArgumentException("start > end");
		}
		if(step < 1)
		{
			throw new IllegalArgumentException("step < 1");
		}
	}
	
	public int getStart()
	{
		return this.start;
	}
	public int getEnd()
	{
		return this.end;
	}
	public int getStep()
	{
		return this.step;
	}
	
	@Override
	public String toString()
	{
		return TAG + "(" + this.start + "-" + this.end + (this.step != 1 ? (":" + this.step) : "") + ")";
	}
	/**
	 * A null input gives null, which readData takes as the whole table. Any parse failure prints
	 * a stack trace and ends the process.
	 */
	public static Range fromString(String input)
	{
		if(input == null)
		{
			return null;
		}
		try
		{
			return fromStringImpl(input);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			System.exit(0);
		}
		return null;
	}
	/**
	 * Format is "start-end:step". Spaces are removed and both '-' and ':' are required; "2 - 10 :
	 * 3" gives 2, 10, 3. Any case of "end" maps to Integer.MAX_VALUE. The first '-' is the
	 * separator, so a negative start cannot be written.
	 */
	private static Range fromStringImpl(String input)
	{
		input = input.replaceAll(" ", "");
		
		int dashIndex = input.indexOf("-");
		int colIndex = input.indexOf(":");
		
		Range range = new Range();
		range.start = Integer.parseInt(input.substring(0, dashIndex));

		try
		{
			range.end = Integer.parseInt(input.substring(dashIndex + 1, colIndex));
		}
		catch(NumberFormatException nfe)
		{
			if(input.substring(dashIndex + 1, colIndex).toLowerCase().equals("end"))
			{	
				range.end = Integer.MAX_VALUE;
			}
			else
			{
				throw new IllegalArgumentException("Invalid end value: " + input.substring(dashIndex + 1, colIndex));
			}
		}
		
		range.step = Integer.parseInt(input.substring(colIndex + 1));
		if(range.step < 1)
		{
			throw new IllegalArgumentException("step < 1");
		}
		
		return range;
	}
	
	/**
	 * Counts the indexes that the step reaches from start to end; 2-10:3 gives 3 (2, 5, 8).
	 */
	public int getSize()
	{
		return (this.end - this.start) / this.step + 1;
	}
}
