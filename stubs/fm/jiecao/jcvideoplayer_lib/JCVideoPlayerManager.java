// Replacement for the unserved fm.jiecao jcvideoplayer library: remembers the player that plays and the floating tiny window.
package fm.jiecao.jcvideoplayer_lib;

public class JCVideoPlayerManager {

    static JCVideoPlayer firstFloor;
    static JCVideoPlayer secondFloor;

    public static JCVideoPlayer getSecondFloor() {
        return secondFloor;
    }
}
