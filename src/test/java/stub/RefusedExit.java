package stub;

import java.security.Permission;

/** Test helper: while installed, System.exit(n) throws a SecurityException "exit n" instead of ending the tests. */
public final class RefusedExit extends SecurityManager {

	public static void install() {
		System.setSecurityManager(new RefusedExit());
	}

	@Override
	public void checkPermission(Permission perm) {
	}

	@Override
	public void checkExit(int status) {
		throw new SecurityException("exit " + status);
	}
}
