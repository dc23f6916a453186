/**
 * Gives a cellRef a place to report error codes and the shared list it looks keys up in.
 */
interface cellRefHolder {
    public void setComError(int err);
    public hmiList getList();
}
