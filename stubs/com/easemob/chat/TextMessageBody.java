// Stand-in for the Easemob chat client (com.easemob): in-process replacement of the chat service
// (not the real library).
package com.easemob.chat;

/**
 * Text content of a message.
 */
public class TextMessageBody extends MessageBody
{
    private final String message;

    public TextMessageBody(String message)
    {
        this.message = message;
    }

    public String getMessage()
    {
        return message;
    }
}
