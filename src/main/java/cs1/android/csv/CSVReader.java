/*
 * Loads comma-separated text from a URI into a grid of strings, can cut a stepped block of rows
 * and columns out of it, and can build random grids for testing. readData calls readAllData,
 * parses the row and column ranges with Range.fromString, fills a missing range with the whole
 * table, clamps each range to the table bounds, then copies the selected cells. Read and parse
 * failures print a stack trace and end the process instead of returning an error.
 */
package cs1.android.csv;

import java.net.MalformedURLException;
import java.net.URI;
import java.util.ArrayList;
import java.util.Arrays;
import java.util.Scanner;
import java.util.concurrent.ThreadLocalRandom;

public class CSVReader
{
	public static final String TAG = CSVReader.class.getName();
	
	/**
	 * Type codes for dummyData; any other value makes it throw IllegalArgumentException.
	 */
	public static final int Integers = 0;
	public static final int Reals = 1;
	public static final int Strings = 2;
	
	public static void printData(String[][] data)
	{
		for(int r = 0; r < data.length; r++)
		{
			System.out.println(Arrays.toString(data[r]));
		}
	}
	
	// Note: Includes the upper bound, so that randInt(0, 9) can return 9.
	private static int randInt(int lowerBound, int upperBound)
	{
		return ThreadLocalRandom.current().nextInt(lowerBound, upperBound + 1);
	}
	private static double randDouble()
	{
		double db = 0.0;
		
		// Six random digits are summed at places 0.000001 up to 0.1, giving a value from 0 to
		// 0.999999; dummyData multiplies it by 10, so generated reals fall between 0 and about
		// 9.99999.
		db += randInt(0, 9) * 0.000001;
		db += randInt(0, 9) * 0.00001;
		db += randInt(0, 9) * 0.0001;
		db += randInt(0, 9) * 0.001;
		db += randInt(0, 9) * 0.01;
		db += randInt(0, 9) * 0.1;
		
		return db;
	}
	private static String randString()
	{
		String[] fruits = new String[] { "apple", "orange", "grape", "banana", "grapefruit", "blueberry", "strawberry", "raspberry", "pineapple", "pear", "kiwi", "lemon" };
		// Picks one of the 12 names with equal chance, since randInt includes both bounds.
		return fruits[randInt(0, fruits.length - 1)];
	}
	public static String[][] dummyData(int amtRows, int amtCols, int type)
	{
		String str[][] = new String[amtRows][amtCols];
		
		for(int r = 0; r < str.length; r++)
		{
			// Every row has the same length because the array is rectangular; with zero rows the
			// loop body never runs, so str[0] is never read.
			for(int c = 0; c < str[0].length; c++)
			{
				if(type == CSVReader.Integers)
					str[r][c] = Integer.toString(randInt(0, 9));
				else if(type == CSVReader.Reals)
					str[r][c] = Double.toString(randDouble() * 10.0);
				else if(type == CSVReader.Strings)
					str[r][c] = randString();
				else
					throw new IllegalArgumentException("Invalid \"type\"");
			}
		}
		return str;
	}
	
	public static String[][] readAllData(String address)
	{
		Scanner scanner = null;
		String[][] data = null;
		
		try
		{
			URI url = new URI(address);
			scanner = new Scanner(url.toURL().openStream());
			
			ArrayList<String> lines = new ArrayList<String>();
			
			while(scanner.hasNextLine())
			{
				lines.add(scanner.nextLine());
			}
			
			int rows = lines.size();
			// The first line fixes the column count, so "a,b" makes every row 2 wide; an empty
			// source makes lines.get(0) throw, which the last handler turns into an exit.
			int cols = lines.get(0).split(",", -1).length;
			
			data = new String[rows][cols];
			
			for(int r = 0; r < data.length; r++)
			{
				// The limit -1 keeps trailing empty strings, so "a,b," yields 3 tokens.
				String[] tokens = lines.get(r).split(",", -1);
				
				// Lines are split on every comma with no quoting, so a line with a different field
				// count stops the whole read.
				if(tokens.length != data[0].length)
				{
					throw new IllegalArgumentException("tokens.length != data[0].length");
				}
				
				int index = 0;
				
				for(int c = 0; c < data[0].length; c++)
				{
					data[r][c] = tokens[index++];
				}
			}
		}
		catch(IllegalArgumentException iae)
		{
			iae.printStackTrace();
			System.exit(0);
		}
		catch(MalformedURLException mu)
		{
			mu.printStackTrace();
			System.exit(0);
		}
		catch(Exception ex)
		{
			ex.printStackTrace();
			System.exit(0);
		}
		finally
		{
			// Releases the scanner, and with it the URL stream, once parsing finishes.
			if(scanner != null)
			{
				scanner.close();
			}
		}
		
		return data;
	}
	public static String[][] readData(String address, String rowsStr, String colsStr, int type)
	{
		String[][] allData = readAllData(address);
		
		Range rowsRange = Range.fromString(rowsStr);
		Range colsRange = Range.fromString(colsStr);
		
		if(rowsRange == null)
		{
			// A null range string means the whole table with step 1.
			rowsRange = new Range(0, allData.length - 1, 1);
		}
		if(colsRange == null)
		{
			colsRange = new Range(0, allData[0].length - 1, 1);
		}
		
		// Out-of-bounds ends are clamped: "0-end:2" parses end as Integer.MAX_VALUE, which on a
		// 5-row table becomes 4; a start beyond the last index makes the Range constructor throw
		// because start then exceeds end.
		if(rowsRange.getStart() < 0)
		{
			rowsRange = new Range(0, rowsRange.getEnd(), rowsRange.getStep());
		}
		if(rowsRange.getEnd() > allData.length - 1)
		{
			rowsRange = new Range(rowsRange.getStart(), allData.length - 1, rowsRange.getStep());
		}
		if(colsRange.getStart() < 0)
		{
			colsRange = new Range(0, colsRange.getEnd(), colsRange.getStep());
		}
		if(colsRange.getEnd() > allData[0].length - 1)
		{
			colsRange = new Range(colsRange.getStart(), allData[0].length - 1, colsRange.getStep());
		}
		
		// getSize counts the stepped indexes, so rows 0-4:2 give 3 rows (0, 2, 4), the same
		// indexes the loops below visit.
		String[][] reqData = new String[rowsRange.getSize()][colsRange.getSize()];
		int reqRIndex = 0;
		int reqCIndex = 0;
		
		for(int r = rowsRange.getStart(); r <= rowsRange.getEnd(); r += rowsRange.getStep())
		{
			for(int c = colsRange.getStart(); c <= colsRange.getEnd(); c += colsRange.getStep())
			{
				reqData[reqRIndex][reqCIndex] = allData[r][c];
				reqCIndex++;
			}
			
			// Each new source row starts filling the result from column 0.
			reqCIndex = 0;
			reqRIndex++;
		}
		
		return reqData;
	}
}
