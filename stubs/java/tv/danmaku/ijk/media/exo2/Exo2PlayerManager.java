// Stand-in for the GSYVideoPlayer Exo2 module (not served by any registry here): an empty marker
// class, only passed as a Class object to the player factories.
package tv.danmaku.ijk.media.exo2;

public class Exo2PlayerManager {
}
