package net.ixsavex.util.logging;

import java.io.BufferedWriter;
import java.io.File;
import java.io.FileOutputStream;
import java.io.IOException;
import java.io.OutputStream;
import java.io.OutputStreamWriter;
import java.text.SimpleDateFormat;
import java.util.Date;
import java.util.SimpleTimeZone;

/**
 * Classe utilitaire destinée à produire des fichiers de log de temps de
 * fonctionnement. Ces fichiers sont lisibles directement par un humain, ils ne
 * sont pas destinés au traitement automatique par voie numérique.
 * <p>
 * Cet objet permet de mesurer les temps entre le lancement du programme et
 * différentes tâches composant son traitement.
 */
public class TimeLog {

    /**
     * All state is static, so only one log is open at a time. A second startLog replaces the
     * writer and stream.
     */
    private static String SEPARATEUR = "\t";
    private static long startTime;
    private static long previousTime;
    private static BufferedWriter writer;
    private static OutputStream os;


    private TimeLog() {

    }

    /**
     * Ouverture du fichier et envoie d'une phrase d'introduction.
     * 
     * @param logFile
     *            le fichier dans lequel le temps sera imprimé
     * @throws IOException
     */
    public static void startLog(File logFile, String lieu, String action) throws IOException {
        startLog(new FileOutputStream(logFile), lieu, action);
    }

    /**
     * Ouverture du flux et envoie d'une phrase d'introduction.
     * 
     * @param outputstream
     *            le flux dans lequel le temps sera imprimé
     * @throws IOException
     */
    public static void startLog(OutputStream outputstream, String lieu, String action) throws IOException {
        // The timestamp is in GMT with its zone offset, to the millisecond.
        SimpleDateFormat sdf = new SimpleDateFormat("yyyy-MM-dd'T'HH:mm:ss.SSSZ");
        sdf.setTimeZone(new SimpleTimeZone(0, "GMT"));
        TimeLog.os = outputstream;
        // The writer wraps os, and endLog closes both.
        writer = new BufferedWriter(new OutputStreamWriter(os, "UTF-8"));
        startTime = System.currentTimeMillis();
        writer.write(sdf.format(new Date(startTime)));
        writer.write("\n");
        writer.write(lieu);
        writer.write(SEPARATEUR);
        writer.write(action);
        writer.write("\n");
        // Read again after the header is written, so the first "+" interval starts after the
        // header, while the total counts from startTime.
        previousTime = System.currentTimeMillis();
    }

    public static boolean isStarted() {
        return writer != null;
    }

    /**
     * Inscription d'un texte de conclusion. Ce texte est affiché en précisant la
     * durée écoulée depuis le départ du programme et le temps écoulé à l'endroit
     * de l'appel. Le fichier est fermé ensuite.
     * 
     * @param lieu
     *            le lieu qui sera imprimé
     * @param action
     *            l'action qui sera imprimée
     * @throws IOException
     */
    public static void endLog(String lieu, String action) throws IOException {
        // Without a prior startLog, a notice is printed to standard output and the method returns
        // instead of throwing.
        if (!testWriter(lieu, action)) {
            return;
        }
        log(lieu, action);
        writer.flush();
        writer.close();
        os.close();
        // Nulling writer makes isStarted false and turns later log calls into no-ops.
        writer = null;
    }

    /**
     * Impression d'un texte dans le fichier et indication du temps écoulé
     * précédemment et depuis le départ du programme.
     * 
     * @param lieu
     *            le lieu qui sera imprimé
     * @param action
     *            l'action qui sera imprimée
     */
    public static void log(String lieu, String action) {
        if (!testWriter(lieu, action)) {
            return;
        }
        // Write errors are dropped, so log never throws to the measured code.
        try {
            long time = System.currentTimeMillis();
            writer.write(lieu);
            writer.write(SEPARATEUR);
            writer.write(action);
            writer.write(SEPARATEUR);
            // Each line holds place, action, time since the previous call and time since start,
            // separated by tabs.
            writer.write("+ ");
            printIntervalle(time, previousTime);
            writer.write(SEPARATEUR);
            printIntervalle(time, startTime);
            writer.write("\n");
            previousTime = time;
        } catch (IOException sioe) {
        }
    }

    private static boolean testWriter(String lieu, String action) {
        if (writer == null) {
            System.out.println("+--------------------------------------------------------+");
            System.out.println("Time Log : null writer / loc = " + lieu + " / action = " + action);
            return false;
        }
        return true;
    }

    /**
     * 61500 ms gives "1mn 1s 500ms", and 0 gives "0ms". The minutes part is omitted under one
     * minute.
     */
    private static void printIntervalle(long time, long lastTime) throws IOException {
        int intervalle = (int) (time - lastTime);
        if (intervalle == 0) {
            writer.write("0ms");
        } else {
            double secondeDouble = (intervalle) / 1000D;
            double secondPart = Math.floor(secondeDouble);
            double milliPart = intervalle - (secondPart * 1000D);
            if (secondPart > 0D) {
                double minutes = Math.floor(secondPart / 60D);
                secondPart = secondPart - (minutes * 60D);
                if (minutes > 0D) {
                    writer.write(String.valueOf((int) minutes));
                    writer.write("mn ");
                }
            }
            writer.write(String.valueOf((int) secondPart));
            writer.write("s ");
            writer.write(String.valueOf((int) milliPart));
            writer.write("ms");
        }
    }

}
