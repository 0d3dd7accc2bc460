/*
 * Writes strings to files in the app's private internal storage and opens streams on those files
 * through Context. writeFile returns success as a boolean instead of throwing. openInputFile
 * passes FileNotFoundException on to the caller, who then owns the returned stream and must close
 * it.
 */
package app.util;

import android.content.Context;

import java.io.FileNotFoundException;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.InputStream;

public class FileUtils
{
    public static boolean writeFile(Context context, String filename, String content)
    {
        boolean isWritten = false;

        // A null filename or null content returns false without touching storage.
        if (filename != null && content != null)
        {
            FileOutputStream fos = null;

            try
            {
                // MODE_PRIVATE replaces any existing file with this name instead of appending to
                // it.
                fos = context.openFileOutput(filename, Context.MODE_PRIVATE);
                // getBytes encodes with the platform default charset.
                fos.write(content.getBytes());
                isWritten = true;
            }
            catch (IOException e)
            {
            }
            finally
            {
                try
                {
                    if (fos != null)
                    {
                        fos.close();
                    }
                }
                catch (IOException ex)
                {
                    // a file that could not be closed counts as not written
                    isWritten = false;
                    String message = "Not posible to close FileOutputStream " + filename;
                }
            }
        }

        return isWritten;
    }

    public static InputStream openInputFile(Context context, String filename) throws FileNotFoundException
    {
        return context.openFileInput(filename);
    }
}
