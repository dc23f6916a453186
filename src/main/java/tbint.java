/**
 * Lets a caller choose which element index the implementer displays.
 */
interface tbint {
    void focusOn(int i);
}
