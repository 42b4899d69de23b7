/*
 * Command-line front end for LFile: with enable as second argument it binds the licence file named
 * first to this machine's network cards and disk ids; otherwise it prints the status, user and
 * remaining days on one line.
 */
import java.io.File;

import com.velnelin.capi.DiskId;
import com.velnelin.capi.LFile;
import com.velnelin.capi.Nics;

public class Licence {

	public static void main(String[] args) throws Exception {
		LFile licence = new LFile(new File(args[0]).getAbsoluteFile(), "example"); //$NON-NLS-1$
		if (args.length > 1 && args[1].equals("enable")) { //$NON-NLS-1$
			licence.enable(Nics.getCards(), DiskId.getDiskIds());
			return;
		}
		String status = switch (licence.checkLicense()) {
		case LFile.NEWTRIAL -> "NEWTRIAL"; //$NON-NLS-1$
		case LFile.ENABLED -> "ENABLED"; //$NON-NLS-1$
		case LFile.DISABLED -> "DISABLED"; //$NON-NLS-1$
		case LFile.EXPIRED -> "EXPIRED"; //$NON-NLS-1$
		case LFile.REQUIRED -> "REQUIRED"; //$NON-NLS-1$
		// Any code not matched above, LFile.INVALID included, prints as INVALID.
		default -> "INVALID"; //$NON-NLS-1$
		};
		System.out.println(status + " " + licence.getUser() + " " + licence.remainingDays()); //$NON-NLS-1$ //$NON-NLS-2$
	}
}
