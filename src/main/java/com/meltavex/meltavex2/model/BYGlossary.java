package com.meltavex.meltavex2.model;

import java.io.Serializable;
/**
 * A glossary entry: the term, its definition (HTML) and the definition as plain text for the full-text search.
 */
public class BYGlossary implements Serializable {

    private Long glossary_id;
    private Long cloudId;
    private String term;
    private String definition;
    private String search_definition;

    /** The definition as plain text, searched by the full-text search. */
    public String getSearchableDefinition() {
        return search_definition;
    }

    public Long getGlossary_id() {
        return glossary_id;
    }

    public void setGlossary_id(Long glossary_id) {
        this.glossary_id = glossary_id;
    }

    public Long getCloudId() {
        return cloudId;
    }

    public void setCloudId(Long cloudId) {
        this.cloudId = cloudId;
    }

    public String getTerm() {
        return term;
    }

    public void setTerm(String term) {
        this.term = term;
    }

    public String getDefinition() {
        return definition;
    }

    public void setDefinition(String definition) {
        this.definition = definition;
    }

    public String getSearch_definition() {
        return search_definition;
    }

    public void setSearch_definition(String search_definition) {
        this.search_definition = search_definition;
    }
}
