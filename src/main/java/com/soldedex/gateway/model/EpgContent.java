/*
 * Read-only holder: the id names the service whose EPG events getPrograms lists, and both come
 * straight from the parsed reply.
 */
package com.soldedex.gateway.model;

import java.util.List;

/**
 * The EPG of one service (by its gateway id), as the gateway lists it for an EPG request.
 */
public class EpgContent {
    private Integer id;
    private List<Program> programs;

    public Integer getId() {
        return id;
    }

    public List<Program> getPrograms() {
        return programs;
    }
}
