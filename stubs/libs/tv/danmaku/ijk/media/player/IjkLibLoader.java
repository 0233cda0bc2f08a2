// Small stand-in for the ijkplayer library (no package registry serves it), written for this
// project: only the type that IjkMediaPlayer.loadLibrariesOnce takes.
package tv.danmaku.ijk.media.player;

public interface IjkLibLoader {
    void loadLibrary(String libName) throws UnsatisfiedLinkError, SecurityException;
}
