/*
 * A group of named lists under one id, rendered as text for reports.
 */
package app.report;

import java.util.ArrayList;

public final class RecordGroup 
{
    public String id; // id of this group
    public ArrayList<NameList> entries; 
    
    @Override
    public final String toString(){
        // Group g holding one list a with x renders as "id: g {a:[x,]; }\n"; a null entries list
        // throws.
        StringBuilder sb = new StringBuilder();
        sb.append("id: ");
        sb.append(id);
        sb.append(" {");
        for(NameList nl:entries){
            sb.append(nl.toString());
            sb.append("; ");
        }
        sb.append("}\n");
        return sb.toString();
    }
}
