/*
 * Pairs two resource ids for one frame: thumbId, which FrameAdapter decodes as a list thumbnail,
 * and frameId, read and written through getFrmId and setFrmId.
 */
package sparkle.celebrityapps.selfiewithshraddhakapoor.Model;

public class FrameObject {
    int thumbId,frameId;

    public FrameObject(int thumbId, int frameId) {
        this.thumbId = thumbId;
        this.frameId = frameId;
    }

    public int getFrmId() {
        return frameId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public void setFrmId(int frmId) {
        this.frameId = frmId;
    }

    public void setThumbId(int thumbId) {
        this.thumbId = thumbId;
    }
}
