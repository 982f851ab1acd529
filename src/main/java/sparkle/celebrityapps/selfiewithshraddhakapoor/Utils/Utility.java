/*
 * Holds one constant that other classes read; it has no behaviour of its own.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Utils;

public class Utility {

    /** The folder on external storage that saved pictures go to (MainActivity.saveImage). */
    public static final String Edit_Folder_name = "SelfiePhotoEditor";
}
