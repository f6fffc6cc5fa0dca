/*
 * One log entry tied to a source URI and stamped with its creation time. Line number, category,
 * key and object are set afterwards, and toString joins them into a single readable line.
 */
package net.ixsavex.util.logging;

/**
 * ligne de log produite par une opération
 * 
 */
public class ProcessLogItem {

    private int lineNumber = -1;
    private String category;
    private String key;
    private Object object;
    private String processSourceURI;
    private long generationTime;


    /**
     * The time is taken here, so it marks when the item was created, not when its fields were
     * filled.
     */
    public ProcessLogItem(String processSourceURI) {
        this.processSourceURI = processSourceURI;
        this.generationTime = System.currentTimeMillis();
    }

    public String getProcessSourceURI() {
        return processSourceURI;
    }

    public long getGenerationTime() {
        return generationTime;
    }

    public int getLineNumber() {
        return lineNumber;
    }

    public void setLineNumber(int lineNumber) {
        this.lineNumber = lineNumber;
    }

    public Object getObject() {
        return object;
    }

    public void setObject(Object object) {
        this.object = object;
    }

    public String getKey() {
        return key;
    }

    public void setKey(String key) {
        this.key = key;
    }

    public String getCategory() {
        return category;
    }

    public void setCategory(String category) {
        this.category = category;
    }

    @Override
    public String toString() {
        StringBuffer strBuf = new StringBuffer();
        if (lineNumber != -1) {
            strBuf.append("@");
            strBuf.append(lineNumber);
            strBuf.append(": ");
        }
        if (category != null) {
            strBuf.append("[");
            strBuf.append(category);
            strBuf.append("] ");
        }
        strBuf.append(key);
        if (this.object != null) {
            strBuf.append(" = ");
            // Array elements are separated by " | ", and each goes through String.valueOf, so null
            // elements print as "null" instead of failing.
            if (this.object instanceof Object[]) {
                Object[] objArray = (Object[]) this.object;
                int length = objArray.length;
                for (int i = 0; i < length; i++) {
                    if (i > 0) {
                        strBuf.append(" | ");
                    }
                    strBuf.append(String.valueOf(objArray[i]));
                }
            } else {
                strBuf.append(this.object.toString());
            }
        }
        return strBuf.toString();
    }

}
