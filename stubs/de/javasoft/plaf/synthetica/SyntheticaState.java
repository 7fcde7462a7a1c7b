/*
 * Stand-in for Synthetica's component state (commercial, not served here): the state bits that
 * Synthetica's painters read; nothing here reads them.
 */
package de.javasoft.plaf.synthetica;

public class SyntheticaState {

    public SyntheticaState(int state) {
    }
}
