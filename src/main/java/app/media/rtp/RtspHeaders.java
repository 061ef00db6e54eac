/*
 * Holds RTSP header fields as a multi-valued map keyed by a normalized name, so lookups ignore the
 * caller's letter case. Lines are split at the first colon into name and value, and each value is
 * stored either beside earlier values or in place of them. Getters, equality, hashing and the text
 * form all read the same map.
 */
package app.media.rtp;

import app.util.Logger2;
import camera.util.MultiValueMap;

import java.util.List;
import java.util.Map;
import java.util.Set;

public class RtspHeaders {
    private static final String TAG = "Headers";
    private MultiValueMap<String, String> headerMap;

    public RtspHeaders(){
        this.headerMap= new MultiValueMap<>(30,10);
    }

    /**
     * Values of 300 characters or more are cut to their first 300 plus a marker, keeping toString
     * output bounded.
     */
    private String clipLine(String line) {
        if(line.length() < 300) {
            return line;
        }
        return line.substring(0, 300) +"... <clipped>";
    }

    /**
     * Upper-cases the first character and each one after a hyphen and lower-cases the rest, so
     * "content-LENGTH" and "CONTENT-length" both become "Content-Length".
     */
    private static String normalizeKey(String key)
    {
        char chars[] = key.toCharArray();
        StringBuilder sb=new StringBuilder();
        boolean upcaseNext=true;
        for(char c:chars) {
            sb.append(upcaseNext?Character.toUpperCase(c):Character.toLowerCase(c));
            upcaseNext=c=='-';
        }
        return sb.toString();
    }


    public void add(String key,String value){
        put(key,value,false);
    }

    /**
     * With removePreviousValues set, the existing list is emptied before the add, leaving the new
     * value as the only one; otherwise values build up in insertion order.
     */
    public void put(String key,String value,boolean removePreviousValues){
        if(removePreviousValues) {
            if(this.headerMap.getValues(normalizeKey(key))!=null)
                this.headerMap.getValues(normalizeKey(key)).clear();
        }
        this.headerMap.put(normalizeKey(key),value);
    }

    public void addLine(String line){
        parseLine(line,false);
    }

    public void parseLine(String line,boolean clearPreviousValues){
        // The limit of 2 keeps later colons inside the value, e.g. "Range: npt=0:10" gives name
        // "Range" and value "npt=0:10" after trimming.
        String[] nameAndValue = line.split(":",2);
        // An empty line, or one starting with a colon, has an empty name and is ignored; a line
        // with no colon is stored as a name with an empty value.
        if(nameAndValue.length>0 && nameAndValue[0].length()==0)return;
        if(nameAndValue.length==2)
            put(nameAndValue[0].trim(),nameAndValue[1].trim(),clearPreviousValues);
        else if(nameAndValue.length==1)
            put(nameAndValue[0].trim(),"",clearPreviousValues);
    }


    /**
     * Equality and hashCode both depend only on the header map, which keeps the two consistent.
     */
    @Override
    public boolean equals(Object obj) {
        if (this == obj) {
            return true;
        }
        if (obj == null) {
            return false;
        }
        if (getClass() != obj.getClass()) {
            return false;
        }
        RtspHeaders other = (RtspHeaders) obj;
        if (headerMap == null) {
            if (other.headerMap != null) {
                return false;
            }
        } else if (!headerMap.equals(other.headerMap)) {
            return false;
        }
        return true;
    }

    public boolean contains(String key){
        return this.headerMap.containsKey(normalizeKey(key));
    }
    
    public void dump(){
        for(Map.Entry<String, List<String>> e:headerMap.entrySet()){
            Logger2.verbose(TAG,String.format("\"%15s\" : \"%s\"",e.getKey(),e.getValue()));
        }
    }

    public Set<Map.Entry<String, List<String>>> entries() {
        return this.headerMap.entrySet();
    }


    @Override
    public int hashCode() {
        final int prime = 31;
        int result = 1;
        result = prime * result + ((headerMap == null) ? 0 : headerMap.hashCode());
        return result;
    }

    public List<String> getValues(String key){
        return this.headerMap.getValues(normalizeKey(key));
    }

    /**
     * Returns null when the name is absent or its list is empty; otherwise it returns the earliest
     * stored value.
     */
    public String getFirst(String key){
        List<String> values=headerMap.getValues(normalizeKey(key));
        if(values==null || values.size()==0)return null;
        return values.get(0);
    }

    public Set<String> keys(){
        return this.headerMap.keySet();
    }

    public void set(String key, String value) {
        this.headerMap.putSingle(RtspHeaders.normalizeKey(key),value);
    }

    /**
     * Emits one line per value, so a name with two values appears twice, each value clipped and
     * each line ended by CRLF.
     */
    @Override
    public String toString() {
        StringBuilder sb=new StringBuilder();
        for(Map.Entry<String, List<String>> e:this.entries()){
            List<String> list = e.getValue();
            for(String v:list){
                sb.append(String.format("%15s : \"%s\"","\""+e.getKey()+"\"",clipLine(v)));
                sb.append("\r\n");
            }
        }
        return sb.toString();
    }

}
