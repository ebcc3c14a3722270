// Stand-in for the Easemob chat client (com.easemob): in-process replacement of the chat service
// (not the real library).
package com.easemob.chat;

/**
 * Content of a message; the app sends text bodies only.
 */
public abstract class MessageBody
{
}
