// Stand-in for the host framework: only what this project calls.
package javax.baja.ui;

/** What a command leaves behind (for undo); nothing here makes one. */
public interface CommandArtifact
{
}
