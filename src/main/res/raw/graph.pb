graph placeholder
