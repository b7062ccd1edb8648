/*
 * The single best-time profile: a name and the record in milliseconds, where 0 means no record
 * yet. MainActivity stores it as Gson JSON, so the field names are the stored keys.
 */
package com.example.sormero;

public class Profile {

    private String name;
    private int time;

    public Profile(String name, int time) {
        this.name = name;
        this.time = time;
    }

    public String getName() {
        return name;
    }

    public int getTime() {
        return time;
    }

    public void setTime(int time) {
        this.time = time;
    }
}
