/*
 * Stand-in for Synthetica's component state (commercial, not served here): holds the state bits.
 */
package de.javasoft.plaf.synthetica;

public class SyntheticaState {

    private final int state;

    public SyntheticaState(int state) {
        this.state = state;
    }
}
