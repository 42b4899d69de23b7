/*
 * Lists network adapter hardware addresses found in the text output of a platform command. A
 * backslash file separator selects ipconfig /all, which keeps hyphen-separated tokens. An os.name
 * starting with "mac" runs ifconfig, and other systems run ifconfig -a or ip a; both keep
 * colon-separated tokens. LFile compares the result with its registered cards.
 */
package com.velnelin.capi;

import java.io.BufferedReader;
import java.io.File;
import java.io.IOException;
import java.io.InputStreamReader;
import java.util.ArrayList;
import java.util.List;

public class Nics {

    /**
     * Splits each output line on single whitespace characters and adds every matching token in
     * output order, repeats included; the dots match any character, so any six two-character
     * groups pass.
     */
    public static List<String> getCards() throws IOException {
        List<String> result = new ArrayList<>();
        Runtime rt = Runtime.getRuntime();
        Process p = null;
        String line = null;
        // Lowercased so that an os.name such as "Mac OS X" matches "mac".
        String os = System.getProperty("os.name").toLowerCase(); //$NON-NLS-1$
        if (System.getProperty("file.separator").equals("\\")) { //$NON-NLS-1$ //$NON-NLS-2$
            p = rt.exec("ipconfig /all"); //$NON-NLS-1$
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String s = ""; //$NON-NLS-1$
            while ((line = in.readLine()) != null) {
                String[] parts = line.split("\\s"); //$NON-NLS-1$
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i].matches("..-..-..-..-..-..")) { //$NON-NLS-1$
                        result.add(parts[i]);
                    }
                }
            }
        } else if (os.startsWith("mac")) { //$NON-NLS-1$
            p = rt.exec("/sbin/ifconfig"); //$NON-NLS-1$
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String s = ""; //$NON-NLS-1$
            while ((line = in.readLine()) != null) {
                String[] parts = line.split("\\s"); //$NON-NLS-1$
                for (int i = 0; i < parts.length; i++) {
                    if (parts[i].matches("..:..:..:..:..:..")) { //$NON-NLS-1$
                        result.add(parts[i]);
                    }
                }
            }
        } else {
            String command = "/sbin/ifconfig -a"; //$NON-NLS-1$
            // Runs /bin/ip a only when the path checked here is absent and /bin/ip exists; in
            // every other case ifconfig -a runs.
            File f = new File("sbin/ifconfig"); //$NON-NLS-1$
            if (!f.exists()) {
                f = new File("/bin/ip"); //$NON-NLS-1$
                if (f.exists()) {
                    command = "/bin/ip a"; //$NON-NLS-1$
                }
            }
            p = rt.exec(command);
            BufferedReader in = new BufferedReader(new InputStreamReader(p.getInputStream()));
            String s = ""; //$NON-NLS-1$
            while ((line = in.readLine()) != null) {
                String[] parts = line.split("\\s"); //$NON-NLS-1$
                for (int i = 0; i < parts.length; i++) {
                    // With ip a, a line such as "link/ether aa:bb:cc:dd:ee:ff brd
                    // ff:ff:ff:ff:ff:ff" adds both tokens, including the broadcast address.
                    if (parts[i].matches("..:..:..:..:..:..")) { //$NON-NLS-1$
                        result.add(parts[i]);
                    }
                }
            }
        }
        return result;
    }

}
