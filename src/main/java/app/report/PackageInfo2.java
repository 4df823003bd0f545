/*
 * Holds the record groups collected for one package name, with a numeric type and sets and a score
 * map that all start empty.
 */
package app.report;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.HashSet;

/**
 * a list of RecordGroup for a packageName 
 */
public final class PackageInfo2 
{
    public final String packageName;    
    public final ArrayList<RecordGroup> records;          
    
    /**
     * Defaults to 1000; the second constructor accepts any non-negative value.
     */
    public final int type;   
    
    /**
     * scores, aliases and excluded start empty and are not read by toString.
     */
    public final HashMap<String, Float> scores;  
    
    public final HashSet<String> aliases; 
    
    public final HashSet<String> excluded;
    
    public PackageInfo2(String packageName){    
        this.records = new ArrayList<RecordGroup>();    
        this.type = 1000;
        this.packageName = packageName;
        this.scores = new HashMap<String, Float> ();     
        this.aliases = new HashSet<String>();
        this.excluded = new HashSet<String>();
    }
    
    public PackageInfo2(String packageName, int type){           
        this.records = new ArrayList<RecordGroup>();   
        // A negative type throws before the object is built, so no PackageInfo2 with a negative
        // type exists.
        if(type < 0){
            throw new RuntimeException("Type not right");
        }
        this.type = type;
        this.packageName = packageName;  
        this.scores = new HashMap<String, Float> ();          
        this.aliases = new HashSet<String>();
        this.excluded = new HashSet<String>();
    }
    
   
    @Override
    public final String toString(){
        // Produces "Package: p, Type: 1000: \n " followed by each group's text in list order, each
        // group ending in its own newline.
        StringBuilder sb = new StringBuilder();
        sb.append("Package: ");
        sb.append(packageName);
        sb.append( ", Type: ");
        sb.append(type);
        sb.append(": \n ");
        for(RecordGroup rg:records){
            sb.append(rg.toString());
        }
        return sb.toString();
    }
   
}
