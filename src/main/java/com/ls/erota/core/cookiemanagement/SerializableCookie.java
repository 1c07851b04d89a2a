/*
 * Makes an Apache HttpClient cookie Java-serializable by writing its name, value, comment, domain,
 * expiry, path, version and secure flag in a fixed order and rebuilding a BasicClientCookie from
 * them on read. Other cookie properties are not carried over.
 */
package com.ls.erota.core.cookiemanagement;

import java.io.IOException;
import java.io.ObjectInputStream;
import java.io.ObjectOutputStream;
import java.io.Serializable;
import java.util.Date;

import org.apache.http.cookie.Cookie;
import org.apache.http.impl.cookie.BasicClientCookie;

public class SerializableCookie implements Serializable {

    /**
     * Changing this value makes cookies serialized earlier fail to deserialize.
     */
    private static final long serialVersionUID = 6374381828722046732L;

    private final transient Cookie cookie;

    private transient BasicClientCookie clientCookie;

    public SerializableCookie(Cookie cookie) {
        this.cookie = cookie;
    }

    public Cookie getCookie() {
        // Prefers the rebuilt clientCookie, which only readObject sets; an object made by the
        // constructor returns the wrapped cookie.
        Cookie bestCookie = cookie;
        if (clientCookie != null) {
            bestCookie = clientCookie;
        }
        return bestCookie;
    }

    private void writeObject(ObjectOutputStream out) throws IOException {
        // After deserialization only clientCookie is set
        Cookie cookie = getCookie();
        out.writeObject(cookie.getName());
        out.writeObject(cookie.getValue());
        out.writeObject(cookie.getComment());
        out.writeObject(cookie.getDomain());
        out.writeObject(cookie.getExpiryDate());
        out.writeObject(cookie.getPath());
        out.writeInt(cookie.getVersion());
        out.writeBoolean(cookie.isSecure());
    }

    private void readObject(ObjectInputStream in) throws IOException, ClassNotFoundException {
        // Reads must follow exactly the order and types used in writeObject, or the casts fail or
        // fields get swapped values.
        String name = (String)in.readObject();
        String value = (String)in.readObject();
        clientCookie = new BasicClientCookie(name, value);
        clientCookie.setComment((String)in.readObject());
        clientCookie.setDomain((String)in.readObject());
        clientCookie.setExpiryDate((Date)in.readObject());
        clientCookie.setPath((String)in.readObject());
        clientCookie.setVersion(in.readInt());
        clientCookie.setSecure(in.readBoolean());
    }
}
