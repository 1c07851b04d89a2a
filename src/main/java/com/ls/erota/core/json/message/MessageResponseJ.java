/*
 * Converts a parsed message-list response into a MessageResponseVO. Each MessageJ becomes a
 * UserMessage stamped with its position, the caller's response id and a false submitted flag. The
 * metadata block is split into a general MetaVO and a MessagesMetaVO. getEpoch exposes the
 * metadata timestamp, or null when no metadata was sent.
 */
package com.ls.erota.core.json.message;

import com.ls.erota.core.data.vo.message.MessageResponseVO;
import com.ls.erota.core.data.vo.message.MessagesMetaVO;
import com.ls.erota.core.data.vo.message.UserMessage;
import com.ls.erota.core.data.vo.my_rota.MetaVO;
import com.ls.erota.core.json.ContextedJ;
import com.ls.erota.core.json.IEpochedJ;

import java.util.ArrayList;
import java.util.List;

public class MessageResponseJ extends ContextedJ implements IEpochedJ {

    private List<MessageJ> messages;
    private MessageMetaJ metadata;

    public MessageResponseVO toMessageVO(String rotaResponseId) {
        MessageResponseVO vo = new MessageResponseVO();
        List<UserMessage> userMessages = new ArrayList<>();
        // Numbers messages by list position from 0, so messages [a, b, c] get 0, 1 and 2 and the
        // server order can be rebuilt.
        int sortOrder = 0;
        if (messages != null) {
        for (MessageJ j : messages) {
                UserMessage message = j.toMessage();
                message.setSortOrder(sortOrder++);
                message.setRotaResponseId(rotaResponseId);
                message.setSubmitted(Boolean.FALSE);
                userMessages.add(message);
            }
        }
        MetaVO metaVO;
        MessagesMetaVO messagesMetaVO;
        if (metadata != null) {
          metaVO = metadata.toMetaVO();
          metaVO.setRotaResponseId(rotaResponseId);
          messagesMetaVO = metadata.toMessagesMeta();
        } else {
          // Without metadata both meta objects are fresh defaults, and this MetaVO gets no
          // rotaResponseId.
          metaVO = new MetaVO();
          messagesMetaVO = new MessagesMetaVO();
        }
        vo.setMessages(userMessages);
        vo.setMeta(metaVO);
        vo.setMessagesMeta(messagesMetaVO);
      return vo;
    }

    @Override
    public String getEpoch() {
        if (metadata != null) {
            return metadata.getTimestamp();
        }
        return null;
    }
}
