/*
 * Checks that ERR_COULD_NOT_FIND_UNIQUE_CONSTRAINT_TABLE places its arguments by index, with the
 * first one, UK1, placed last in the text, and that getMessage adds the bracketed message code in
 * front.
 */
package MITI.bridges.ibm.models;

import static org.junit.jupiter.api.Assertions.assertEquals;

import MITI.messages.MIRIbmRationalDataArchitect.MBC_RDA;

import org.junit.jupiter.api.Test;

class MBC_RDATest
{
    @Test
    void messagesBindValuesByIndexAndBracketTheirCode()
    {
        assertEquals("Could not find Table ORDERS for Unique Constraint UK1", MBC_RDA.ERR_COULD_NOT_FIND_UNIQUE_CONSTRAINT_TABLE.toString("UK1", "ORDERS"));
        assertEquals("[MBC_RDA_ERR_COULD_NOT_FIND_UNIQUE_CONSTRAINT_TABLE] Could not find Table ORDERS for Unique Constraint UK1", MBC_RDA.ERR_COULD_NOT_FIND_UNIQUE_CONSTRAINT_TABLE.getMessage("UK1", "ORDERS"));
    }
}
