/*
 * Holds the PCM format values and writes them as the 44-byte header, one byte at a time through
 * little-endian helpers, ahead of the numBytes of samples it describes.
 */
package cs1.android.core;

import java.io.IOException;
import java.io.OutputStream;

/**
 * The standard 44-byte RIFF/WAVE header of a PCM file, written little-endian.
 */
public class WaveHeader
{
	private short format;
	private short channels;
	private int sampleRate;
	private short bitsPerSample;
	private int numBytes;

	public WaveHeader(short format, short channels, int sampleRate, short bitsPerSample, int numBytes)
	{
		this.format = format;
		this.channels = channels;
		this.sampleRate = sampleRate;
		this.bitsPerSample = bitsPerSample;
		this.numBytes = numBytes;
	}

	public void write(OutputStream out) throws IOException
	{
		// Example: 2 channels of 16 bits make 4 bytes per frame, so 44100 Hz gives a byte rate of
		// 176400.
		int blockAlign = channels * bitsPerSample / 8;
		writeId(out, "RIFF");
		// The RIFF size counts everything after its first 8 bytes: 36 header bytes plus the data.
		writeInt(out, 36 + numBytes);
		writeId(out, "WAVE");
		writeId(out, "fmt ");
		writeInt(out, 16);
		writeShort(out, format);
		writeShort(out, channels);
		writeInt(out, sampleRate);
		writeInt(out, sampleRate * blockAlign);
		writeShort(out, blockAlign);
		writeShort(out, bitsPerSample);
		writeId(out, "data");
		writeInt(out, numBytes);
	}

	private static void writeId(OutputStream out, String id) throws IOException
	{
		out.write(id.getBytes("US-ASCII"));
	}

	private static void writeInt(OutputStream out, int val) throws IOException
	{
		writeShort(out, val);
		writeShort(out, val >> 16);
	}

	private static void writeShort(OutputStream out, int val) throws IOException
	{
		// write(int) keeps only the low 8 bits, so this emits the low byte, then the high one.
		out.write(val);
		out.write(val >> 8);
	}
}
