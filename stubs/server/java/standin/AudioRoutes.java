// Part of the stand-in server (see StandInServer): the podcast audio that the channel lists' audio items name.
//   GET https://file.newsportal.example/audio/<name>.wav: a WAV tone (8 kHz, 8-bit mono PCM, which ExoPlayer reads
//       without a platform decoder) as long as the show in the table below; made on request, so nothing large ships.
//       Any other name is 404, as a file taken down would be.
package standin;

import java.io.ByteArrayOutputStream;
import java.io.DataOutputStream;
import java.io.IOException;
import java.util.Map;

public final class AudioRoutes {
    static final int RATE = 8000;
    /** Each show's length in seconds. */
    static final Map<String, Integer> SHOWS = Map.of(
            "week-in-markets-302150001.wav", 20 * 60,
            "inside-trade-talks-302150002.wav", 90,
            "housing-302150003.wav", 60);

    static void install(StandInServer server) {
        server.route("file.newsportal.example", "/audio/", request -> {
            Integer seconds = SHOWS.get(request.path.substring("/audio/".length()));
            if (seconds == null) return StandInServer.Response.status(404);
            return new StandInServer.Response(200, "audio/wav", tone(seconds, 400 + 100 * (seconds % 7)));
        });
    }

    /** A sine tone of the given length and pitch, as a RIFF/WAVE file. */
    static byte[] tone(int seconds, int hertz) throws IOException {
        int samples = seconds * RATE;
        ByteArrayOutputStream bytes = new ByteArrayOutputStream(44 + samples);
        DataOutputStream out = new DataOutputStream(bytes);
        out.writeBytes("RIFF");
        out.writeInt(Integer.reverseBytes(36 + samples));
        out.writeBytes("WAVEfmt ");
        out.writeInt(Integer.reverseBytes(16));
        out.writeShort(Short.reverseBytes((short) 1));          // PCM
        out.writeShort(Short.reverseBytes((short) 1));          // mono
        out.writeInt(Integer.reverseBytes(RATE));
        out.writeInt(Integer.reverseBytes(RATE));               // bytes per second
        out.writeShort(Short.reverseBytes((short) 1));          // bytes per frame
        out.writeShort(Short.reverseBytes((short) 8));          // bits per sample
        out.writeBytes("data");
        out.writeInt(Integer.reverseBytes(samples));
        for (int i = 0; i < samples; i++) {
            out.write(128 + (int) Math.round(60 * Math.sin(2 * Math.PI * hertz * i / RATE)));
        }
        return bytes.toByteArray();
    }
}
