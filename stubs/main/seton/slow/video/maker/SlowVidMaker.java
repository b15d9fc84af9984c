// Stand-in for the app's ffmpeg library: hands the command line to the machine's ffmpeg and waits.
package seton.slow.video.maker;

import java.lang.ProcessBuilder.Redirect;

public class SlowVidMaker {

    public static void slowVid(String[] command) {
        try {
            new ProcessBuilder(command).redirectErrorStream(true).redirectOutput(Redirect.DISCARD).start().waitFor();
        } catch (Exception e) {
            e.printStackTrace();
        }
    }
}
