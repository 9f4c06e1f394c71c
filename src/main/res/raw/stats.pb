stats placeholder
