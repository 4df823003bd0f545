/*
 * A labelled list of strings used as one entry of a RecordGroup, with a text form for output.
 */
package app.report;

import java.util.ArrayList;

public final class NameList 
{    
    public String label;
    public ArrayList<String> values; 
    
    @Override
    public final String toString(){
        StringBuilder sb = new StringBuilder();
        sb.append(label);
        sb.append(":[");
        // Every value is followed by a comma, so label a with x and y gives "a:[x,y,]"; a null
        // values list throws here.
        for(String str : values){
            sb.append(str);
            sb.append(",");
        }
        sb.append("]");
        return sb.toString();
    }
}
