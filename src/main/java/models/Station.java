/*
 * Holds a station's name, stream link, image location and key. The fields are public as well as
 * reachable through accessors, and key has no accessor.
 */
package models;

public class Station {
    public String name, link, image, key;

    public String getName() {
        return name;
    }

    public void setName(String name) {
        this.name = name;
    }

    public String getLink() {
        return link;
    }

    public void setLink(String link) {
        this.link = link;
    }

    public String getImage() {
        return image;
    }

    public void setImage(String image) {
        this.image = image;
    }
}
