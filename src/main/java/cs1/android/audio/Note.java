/*
 * Parses a text note such as "4C#8." into octave, letter, accidental, duration and dot, then
 * checks each part. The accepted form is optional octave digits, one letter A to G or X, an
 * optional accidental, optional duration digits, and a dot only after a duration. Missing parts
 * keep the defaults, octave 3 and duration 4.
 */
package cs1.android.audio;

public class Note {
    private static final String TAG = Note.class.getName();
    public int octave = 3;
    public int duration = 4;
    public boolean isDotted = false;
    public String noteName = "";
    public String accidental = "";

    @Override
    public String toString() {
        // For example, the defaults with letter C give "cs1.android.audio.Note (3C4)".
        return TAG + " (" + octave + noteName + accidental + duration + (isDotted ? "." : "") + ")";
    }

    /**
     * Only the first character is tested, and it must be upper case, so "c" is rejected.
     */
    private static boolean isNote(String s) {
        char c = s.charAt(0);
        return c >= 'A' && c <= 'G' || c == 'X';
    }

    private static boolean hasItem(int[] data, int target) {
        for (int x = 0; x < data.length; x++) {
            if (data[x] == target) return true;
        }
        return false;
    }

    /**
     * Trace of "5Eb16.": digits "5" give octave 5, 'E' is the letter, 'b' is the accidental, "16"
     * is the duration and '.' sets isDotted. "C" alone gives octave 3, duration 4. Empty input
     * fails at charAt with StringIndexOutOfBoundsException.
     */
    public static Note fromString(String input) {
        input = input.trim();
        Note note = new Note();
        int i = 0, j = 0;

        for (j = 0; j < input.length(); j++) {
            if (!Character.isDigit(input.charAt(j))) break;
        }

        if (i != j) {
            String val = input.substring(i, j);
            note.octave = Integer.parseInt(val);
            i = j;
        }

        char noteName = input.charAt(j++);
        note.noteName = noteName + "";
        i = j;

        // Any non-digit after the letter is taken as the accidental and checked later, so "Cx"
        // fails as an invalid accidental, and "C." fails the same way because the dot is read
        // here.
        if (j < input.length()) {
            if (!Character.isDigit(input.charAt(j))) {
                char accidental = input.charAt(j++);
                note.accidental = accidental + "";
                i = j;
            }
        }

        char dotChar = '\0';

        for (; j < input.length(); j++) {
            if (!Character.isDigit(input.charAt(j))) break;
        }

        if (i != j) {
            String val = input.substring(i, j);
            note.duration = Integer.parseInt(val);
            i = j;

            // Only one character after the duration is taken as the dot; anything beyond it leaves
            // j short of the length and fails the check below.
            if (j < input.length()) {
                note.isDotted = true;
                dotChar = input.charAt(j++);
            }
        }

        if (j != input.length()) {
            throw new IllegalArgumentException("Invalid note format: " + input);
        }

        // Durations must be powers of two from 1 to 256, so "C3" fails here.
        if (!hasItem(new int[]{1, 2, 4, 8, 16, 32, 64, 128, 256}, note.duration)) {
            throw new IllegalArgumentException("Invalid note duration: " + note.duration);
        }

        if (!Note.isNote(note.noteName)) {
            throw new IllegalArgumentException("Invalid note name: " + note.noteName);
        }

        if (!note.accidental.equals("") && !note.accidental.equals("b") && !note.accidental.equals("#")) {
            throw new IllegalArgumentException("Invalid accidental: " + note.accidental);
        }

        if (note.isDotted && dotChar != '.') {
            throw new IllegalArgumentException("Invalid dotted symbol: " + dotChar);
        }
        return note;
    }
}
