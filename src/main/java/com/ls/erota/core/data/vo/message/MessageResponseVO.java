/*
 * Holds a list of user messages, a MetaVO and a MessagesMetaVO, with a map from message id to
 * message that is kept in step with the list. setMessages sorts the list and rebuilds the map, and
 * getMessageById reads from it.
 */
package com.ls.erota.core.data.vo.message;

import com.ls.erota.core.data.vo.my_rota.MetaVO;
import com.ls.erota.util.L;

import java.util.Collections;
import java.util.HashMap;
import java.util.List;
import java.util.Map;

public class MessageResponseVO {

    private List<UserMessage> messages;
    private MessagesMetaVO mMessagesMeta;
    private Map<String, UserMessage> messagesMap;
    private MetaVO meta;

    public MessageResponseVO() {
    }

    public List<UserMessage> getMessages() {
        return messages;
    }

    public void setMessages(List<UserMessage> messages) {
        this.messages = messages;
        messagesMap = new HashMap<>();
        if(this.messages!=null) {
            // Sorts the caller's own list in place by UserMessage's natural ordering, so
            // getMessages returns that same list, reordered.
            Collections.sort(this.messages);
            for (UserMessage message : this.messages){
                // Messages that share an id leave only the later one in the map.
                messagesMap.put(message.getId(),message);
            }
        }else {
            // A null list leaves the map null, so getMessageById then returns null for any id.
            messagesMap = null;
            L.e("LeaveMap is null");
        }
    }

    public MetaVO getMeta() {
        return meta;
    }

    public void setMeta(MetaVO meta) {
        this.meta = meta;
    }

    public MessagesMetaVO getMessagesMeta() {
        return mMessagesMeta;
    }

    public void setMessagesMeta(MessagesMetaVO mMessagesMeta) {
        this.mMessagesMeta = mMessagesMeta;
    }

    public UserMessage getMessageById(String id) {
        if(messagesMap!=null) return messagesMap.get(id);
        L.e("leavesMap is null");
        return null;
    }

    public boolean isEmpty(){
        // Empty only when there are no messages and both meta objects are null; any single one
        // present makes the response non-empty.
        if(messages!=null && !messages.isEmpty()) return false;
        if(meta !=null) return false;
        return mMessagesMeta ==null;
    }

}
