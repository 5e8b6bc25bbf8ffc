package util.file;

import static org.junit.Assert.assertEquals;

import org.junit.Test;

/**
 * The log's fallback formatter puts each argument in place of a %s and keeps the template's text.
 */
public class StringFormatterTest {

    @Test
    public void argumentsTakeThePlaceholdersPlaces() {
        assertEquals("errorCode = 7 errorMessage = busy",
                StringFormatter.format("errorCode = %s errorMessage = %s", 7, "busy"));
    }
}
