package realm;

import app.launcher.Launcher;

import java.io.FileNotFoundException;

/**
 * Program entry point; hands the command-line arguments to the launcher.
 */
public class RuneRealm {

    /**
     * A FileNotFoundException from the launcher escapes main uncaught, printing its stack trace.
     */
    public static void main(String[] args) throws FileNotFoundException {
        Launcher.launch(args);
    }

}
