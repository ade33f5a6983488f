/*
 * Holds two fixed ids for one frame entry: the thumbnail resource that FrameAdapter shows, and
 * frmId.
 */
package piper.app.maniya.removeobjecteffect.model;

public class FrameModel {
    private final int thumbId;
    private final int frmId;

    public FrameModel(int thumbId, int frmId) {
        this.thumbId = thumbId;
        this.frmId = frmId;
    }

    public int getThumbId() {
        return thumbId;
    }

    public int getFrmId() {
        return frmId;
    }
}
