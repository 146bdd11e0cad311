/*
 * Exposes the app's C2D_MESSAGE permission name as a string constant.
 */
package dz.mdn.ppgn;

public final class Manifest {

    public static final class permission {
        public static final String C2D_MESSAGE = "dz.mdn.ppgn.permission.C2D_MESSAGE";
    }
}
